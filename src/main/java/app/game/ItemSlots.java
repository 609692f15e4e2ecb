package app.game;

/**
 * The skill slots: script op 159 packs up to ten skills of one group into consecutive slots, and
 * GameController keeps one used flag per slot.
 */
public class ItemSlots {
	public static int slotCount = 10;
	/**
	 * Sized from slotCount once, when the class loads. slotCount has to keep matching slots.length
	 * for clearSlots.
	 */
	public static Skill[] slots = new Skill[slotCount];

	public static void clearSlots() {
		for (int i = 0; i < slotCount; i++) {
			slots[i] = null;
		}
	}

	public static void putSlot(int slot, Skill skill) {
		// slot must be 0 to slotCount - 1.
		slots[slot] = skill;
	}

	// Script op 183, mode 2 (modes 0 and 1 press and release key a1); nothing in this tree shows
	// what it shows.
	public static void showFor(int key, Unit unit) {
	}
}
