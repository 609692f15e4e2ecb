package app.game;

/** A projectile a unit's script launches (command 126): its id, the unit that fired it and its power. */
public class Projectile {
	public int id;
	public Unit owner;
	public int power;

	/**
	 * power is not set here; it is 0 until assigned.
	 */
	public Projectile(int id, Unit owner) {
		this.id = id;
		this.owner = owner;
	}
}
