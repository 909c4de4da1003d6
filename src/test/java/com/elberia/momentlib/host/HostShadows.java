/*
 * These are Robolectric shadows. The empty ones for TabHost, TabSpec and the images media class
 * declare no @Implementation, so calls run the framework's own code. ActivityShadow routes
 * getParent and finish through the real parent field. The sandbox check is pinned to false.
 */
package com.elberia.momentlib.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up, not tests: Robolectric fakes the tab classes, so no tab's activity would start.
 * These shadows let the real TabHost, TabActivity and LocalActivityManager run, as on a device,
 * and the real MediaStore decode.
 */
@SuppressWarnings("deprecation")
public class HostShadows {

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** A tab's activity finishes and starts others through its real parent. */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		/**
		 * Robolectric injects the activity this shadow wraps, so its private fields can be read.
		 */
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			// Reads the mParent field set when an activity is attached as an embedded child. It is
			// null for a top-level activity.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			// With the default finishFromChild, the parent finishes too. That is how a tab's
			// finish ends MainActivity. super.finish still marks this activity as finishing.
			if (getParent() != null) {
				getParent().finishFromChild(realActivity);
			}
			super.finish();
		}
	}

	/**
	 * Each subclass shadow extends the one above, so ActivityGroup and TabActivity keep the same
	 * getParent and finish overrides.
	 */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	/** Decodes the image for real, where Robolectric would hand back a blank one. */
	@Implements(MediaStore.Images.Media.class)
	public static class MediaShadow {
	}

	/** Without a system context the real check throws when a tab's activity starts. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so starting a tab's activity never takes the sandbox path that needs a
			// system context.
			return false;
		}
	}
}
