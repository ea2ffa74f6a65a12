/*
 * Holds one ijkplayer_dummy constant, equal in value to the one in PlayerResourcesA.
 */
package tv.danmaku.ijk.media.resourcesB;

public final class PlayerResourcesB {
	private PlayerResourcesB() {
	}

	public static final class Ids {
		private Ids() {
		}

		public static final int ijkplayer_dummy = 0x7f0e00b6;
	}
}
