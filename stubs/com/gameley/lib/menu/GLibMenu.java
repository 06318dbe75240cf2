// Stand-in for the GameLey GLib SDK's menu entry: a command run when the entry is chosen.
package com.gameley.lib.menu;

public class GLibMenu {
	public interface Cmd {
		void action();
	}

	private final Cmd cmd;

	public GLibMenu(Cmd cmd) {
		this.cmd = cmd;
	}

	public Cmd getCmd() {
		return cmd;
	}
}
