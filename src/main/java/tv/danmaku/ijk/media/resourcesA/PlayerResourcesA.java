/*
 * Holds one id constant, ijkplayer_dummy, in a non-instantiable nested class.
 */
package tv.danmaku.ijk.media.resourcesA;

public final class PlayerResourcesA {
	private PlayerResourcesA() {
	}

	public static final class Ids {
		private Ids() {
		}

		public static final int ijkplayer_dummy = 0x7f0e00b6;
	}
}
