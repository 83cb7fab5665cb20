/*
 * Names the four contact sides in a fixed order, bottom, right, top, left, with indices 0 to 3
 * that get maps back to a side.
 */
package com.lanlaLin.hoardLord.actors;

public enum ContactSide {

		BOTTOM(0),
		RIGHT(1),
		TOP(2),
		LEFT(3);

		private final int index;

		public static int count() {
				return 4;
		}

		private ContactSide(int index) {
				this.index = index;
		}

		public int index() {
				return index;
		}

		/**
		 * Any index outside 0 to 3 gives BOTTOM rather than failing.
		 */
		public static ContactSide get(int index) {
			ContactSide side = BOTTOM;
			switch (index) {
				case 0:
					side = ContactSide.BOTTOM;
					break;
				case 1:
					side = ContactSide.RIGHT;
					break;
				case 2:
					side = ContactSide.TOP;
					break;
				case 3:
					side = ContactSide.LEFT;
					break;
			}
			return side;
		}
}
