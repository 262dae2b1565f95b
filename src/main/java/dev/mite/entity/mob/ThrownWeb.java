/*
 * A cobweb projectile thrown by mobs. Whether it burns is stored in one flag that is saved and
 * loaded with the entity. On any hit it places a cobweb in an air block if the owner may grief,
 * sets a struck entity alight when fiery, and is then discarded on the server. The nested goal
 * makes a mob throw one at its target on a cooldown, and throwAt builds the arcing shot.
 */
package dev.mite.entity.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.EventHooks;

// a thrown web ball; it places a cobweb where it lands and, when fiery,
// sets the entity it hits on fire
public class ThrownWeb extends ThrowableItemProjectile {
    /**
     * three seconds of burning for an entity struck by a fiery web.
     */
    public static final int FIRE_SECONDS = 3;
    private boolean fiery;

    /**
     * used by the entity type factory, such as when loading from disk; fiery stays false until the
     * save data is read.
     */
    public ThrownWeb(EntityType<? extends ThrownWeb> type, Level level) {
        super(type, level);
    }

    /**
     * the thrower becomes the owner, which placeWeb later checks for griefing permission.
     */
    public ThrownWeb(Level level, LivingEntity thrower, boolean fiery) {
        super(MobContent.THROWN_WEB.get(), thrower, level, new ItemStack(Items.COBWEB));
        this.fiery = fiery;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // the key must match the one read back in readAdditionalSaveData.
        output.putBoolean("Fiery", this.fiery);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // a save without the key loads as a plain, non-fiery web.
        this.fiery = input.getBooleanOr("Fiery", false);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.COBWEB;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // the web goes into the block at the struck entity's feet, which counts only if that block
        // is air.
        super.onHitEntity(result);
        if (this.fiery) {
            result.getEntity().igniteForSeconds(FIRE_SECONDS);
        }
        placeWeb(result.getEntity().blockPosition());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // stepping out along the hit face gives the open neighbour of the block struck instead of
        // the solid block itself.
        placeWeb(result.getBlockPos().relative(result.getDirection()));
    }

    @Override
    protected void onHit(HitResult result) {
        // super.onHit dispatches to onHitEntity or onHitBlock first, so the web is placed before
        // the projectile is discarded.
        super.onHit(result);
        if (!this.level().isClientSide()) {
            this.discard();
        }
    }

    private void placeWeb(BlockPos pos) {
        // only into air, and only where the owner is allowed to grief
        if (this.level() instanceof ServerLevel level
                && level.getBlockState(pos).isAir()
                && EventHooks.canEntityGrief(level, getOwner())) {
            // setBlockAndUpdate notifies neighbours and clients of the new cobweb.
            level.setBlockAndUpdate(pos, Blocks.COBWEB.defaultBlockState());
        }
    }

    // aims a little above the target, more so with distance, to arc the shot
    public static void throwAt(Mob thrower, LivingEntity target, boolean fiery) {
        // the projectile starts from the position the owner constructor derives from the thrower.
        ThrownWeb web = new ThrownWeb(thrower.level(), thrower, fiery);
        double dx = target.getX() - thrower.getX();
        double dz = target.getZ() - thrower.getZ();
        // aims at a third of the target's height and adds a fifth of the horizontal distance as
        // lift, so a target 10 blocks away gets an extra 2 blocks of height.
        double dy = target.getY(0.33D) - web.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2D;
        // speed 1.2 with an inaccuracy of 4 spreads the shots.
        web.shoot(dx, dy, dz, 1.2F, 4.0F);
        thrower.level().addFreshEntity(web);
    }

    // throws a web at a visible target between MIN and MAX blocks away; demon spiders throw fiery webs
    public static final class ThrowGoal extends Goal {
        /**
         * 100 ticks, five seconds between throws.
         */
        public static final int COOLDOWN = 100;
        private static final double MIN = 4.0D;
        private static final double MAX = 16.0D;

        private final Mob spider;
        /**
         * a game-time deadline that starts at 0, so the first throw is allowed at once.
         */
        private long nextThrow;

        public ThrowGoal(Mob spider) {
            this.spider = spider;
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.spider.getTarget();
            // a missing or dead target, or a deadline that has not passed yet, blocks the goal.
            if (target == null || !target.isAlive() || this.spider.level().getGameTime() < this.nextThrow) {
                return false;
            }
            // squared distances are compared against squared bounds; a target 3 blocks away gives
            // 9, under 16, so no throw, while one 16 blocks away gives 256, which is still in
            // range.
            double distance = this.spider.distanceToSqr(target);
            return distance >= MIN * MIN && distance <= MAX * MAX && this.spider.getSensing().hasLineOfSight(target);
        }

        @Override
        public void start() {
            // only DemonSpider throwers make fiery webs.
            ThrownWeb.throwAt(this.spider, this.spider.getTarget(), this.spider instanceof DemonSpider);
            this.nextThrow = this.spider.level().getGameTime() + COOLDOWN;
        }

        @Override
        public boolean canContinueToUse() {
            // returning false ends the goal right after start, so each activation throws once and
            // the cooldown gates the next.
            return false; // a single throw per start
        }
    }
}
