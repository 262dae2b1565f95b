package dev.mite.curse;

import java.util.Locale;

/**
 * The curses a player can carry. Curses are referred to by ordinal, so the order of entries matters.
 */
public enum Curse {
	/**
	 * Order fixes each curse's ordinal; adding or moving an entry changes which curse a stored
	 * ordinal means.
	 */
	EQUIPMENT_DECAY,    // armor and weapons wear faster
	CANT_HOLD_BREATH,   // air runs out faster underwater
	CANT_RUN,           // can't sprint
	CANT_EAT_ANIMALS,   // animal proteins refused at eat start
	CANT_EAT_PLANTS,    // phytonutrients refused
	CANT_DRINK,         // drinks and bowl foods refused
	ENDERMEN_ENEMY,     // nearby endermen target you
	CLUMSINESS,         // periodically drop the held item
	ENTANGLEMENT,       // slowed in entangling blocks
	CANT_WEAR_ARMOR,    // armor won't stay on you
	CANT_OPEN_CHESTS,   // chests can't be opened
	CANT_SLEEP,         // can't sleep
	FEAR_OF_SPIDERS,    // attacks on spiders may miss
	FEAR_OF_WOLVES,     // attacks on wolves may miss
	FEAR_OF_CREEPERS,   // attacks on creepers may miss
	FEAR_OF_UNDEAD;     // attacks on undead may miss

	/** Lowercase name, used in resource paths and translation keys. */
	public String id() {
		// Locale.ROOT keeps ids the same under every system locale, for example in Turkish, where
		// lowercasing "I" gives a dotless i.
		return name().toLowerCase(Locale.ROOT);
	}

	public String langKey() {
		return "hardscrabble.curse." + id();
	}
}
