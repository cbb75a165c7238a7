package cn.uc.paysdk.face;

/**
 * The module commands that entry.xml's jarApi names map to.
 */
public enum Commands {
	INIT("init"), PAY("pay");

	private final String name;

	Commands(String name) {
		this.name = name;
	}

	/**
	 * The command of that name, or null when there is none.
	 */
	public static Commands getCommand(String name) {
		for (Commands command : values()) {
			if (command.name.equals(name)) {
				return command;
			}
		}
		return null;
	}
}
