/*
 * Checks Utils' view search, which is depth-first, puts a parent before its children and can take
 * a filter, along with its window-manager view listing and its resource string lookup by id and by
 * name.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.sdk.uc.MainActivity;
import com.pritatec.sdk.uc.R;
import com.pritatec.sdk.utils.Callback1;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void viewsAreFoundParentFirstDepthFirst() {
		// Built but never created, so the activity serves only as a Context for the views.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		FrameLayout root = new FrameLayout(activity);
		LinearLayout branch = new LinearLayout(activity);
		TextView deep = new TextView(activity);
		TextView shallow = new TextView(activity);
		deep.setText("deep");
		shallow.setText("shallow");
		branch.addView(deep);
		root.addView(branch);
		root.addView(shallow);

		// The search includes root itself.
		assertSame(root, Utils.GetView(FrameLayout.class, root));
		// "deep" comes first even though "shallow" is nearer the root, because the search finishes
		// a child's subtree before moving to the next child.
		assertSame(deep, Utils.GetView(TextView.class, root));
		// The parent comes before its children: root, then branch.
		assertEquals(Arrays.asList(root, branch), Utils.GetViews(android.view.ViewGroup.class, root));
		assertEquals(Arrays.asList(deep, shallow), Utils.GetViews(TextView.class, root));

		Callback1<Boolean, TextView> onlyShallow = new Callback1<Boolean, TextView>() {
			@Override
			public Boolean call(TextView view) {
				return "shallow".contentEquals(view.getText());
			}
		};
		// Only views the callback accepts count, so the first TextView, "deep", is skipped.
		assertSame(shallow, Utils.GetView(TextView.class, root, onlyShallow));
		assertEquals(Arrays.asList(shallow), Utils.GetViews(TextView.class, root, onlyShallow));
		// Searching from a leaf that does not match gives null.
		assertNull(Utils.GetView(LinearLayout.class, shallow));
	}

	@Test
	public void topViewIsTheShownActivitysWindow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Utils.GetWindowManagerViews().contains(main.getWindow().getDecorView()));
		// The decor view of the shown activity is the top view.
		assertSame(main.getWindow().getDecorView(), Utils.GetTopView());
	}

	@Test
	public void resourceStringsByIdAndName() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertEquals("1000001", Utils.GetResString(activity, R.string.mili_uc_app_id));
		assertEquals("banner:3000004", Utils.GetResString(activity, "position_ad_banner"));
		// An unknown name gives an empty string, not null, and id 0 does the same.
		assertEquals("", Utils.GetResString(activity, "position_ad_nowhere"));
		assertEquals("", Utils.GetResString(activity, 0));
	}
}
