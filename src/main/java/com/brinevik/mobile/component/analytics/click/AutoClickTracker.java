/*
 * Automatically records taps on an app's views and list items and posts each one as a JSON
 * analytics event. Once startService registers activity lifecycle callbacks, each started activity
 * gets a global-layout listener on its decor view, and each stopped activity has that listener
 * removed. On every layout pass traverseViews walks the visible view tree and swaps each view's
 * click listener, or an AdapterView's item listener, for a wrapper. When a tap happens, the
 * wrapper's proxy gathers the view text, the tree path and the page name and passes them to
 * uploadClickEvent. Shared state includes the cached reflection handles and the per-activity
 * observer map, and most of the methods that touch them are synchronized on the single instance.
 */
package com.brinevik.mobile.component.analytics.click;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.AnalyticsInfoTag;
import com.brinevik.mobile.component.analytics.R;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.analytics.listener.IProxyClickListener;
import com.brinevik.mobile.component.analytics.listener.IProxyItemClickListener;
import com.brinevik.mobile.component.analytics.listener.IProxyOnGlobalLayoutListener;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：点击数据自动埋点跟踪类
 */

public class AutoClickTracker
{
	/**
	 * Pairs an activity with the layout listener attached to its decor view, so that
	 * removeObserver can detach that listener and drop the activity reference later.
	 */
	public class AutoClickObserverInfo
	{
		Activity activity = null;
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

		private AutoClickObserverInfo()
		{
		}
	}

	/**
	 * Tag key on which hookClickListener stores the depth at which it wrapped a view. At depth 0,
	 * a view that already carries this tag is not hooked again.
	 */
	public final static int ANALYTICS_HAVEN_TAG = R.id.analytics_haven_tag;
	/**
	 * Does a depth-first search and returns the first non-empty TextView text in child order, or
	 * "" if none is found. For example, a layout holding an ImageView and then a TextView reading
	 * "Pay" yields "Pay".
	 */
	private synchronized String getViewText(View view)
	{
		if (view == null)
		{
			return "";
		}
		String text = "";
		if (view instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) view;
			int itemSize = parent.getChildCount();
			for (int i = 0; i < itemSize; i++)
			{
				String childText = getViewText(parent.getChildAt(i));
				if (!StringUtil.isEmpty(childText))
				{
					return childText;
				}
			}
		}
		else if (view instanceof TextView)
		{
            CharSequence textSeq = ((TextView) view).getText();
            text = textSeq == null ? "" : textSeq.toString();
		}
		return text;
	}

	private synchronized String getViewAcronym(View view)
	{
		String simpleName = view.getClass().getSimpleName();
		return AnalyticsInfoTag.getAcronymName(simpleName);
	}

	/**
	 * Climbs from the view toward the root and prepends "Name[index]." for every level whose
	 * parent is a ViewGroup. It stops once the parent has no View parent, so the decor view itself
	 * never appears. For example, a button at index 2 inside content at index 0 of the decor view
	 * gives "C[0].B[2]".
	 */
	private synchronized String getViewTreePath(View view)
	{
		StringBuilder builder = new StringBuilder("");
		while (true)
		{
			String className = getViewAcronym(view);
			View parentView = (View) view.getParent();
			if (parentView instanceof ViewGroup)
			{
				int index = ((ViewGroup) parentView).indexOfChild(view);
				builder.insert(0, '.').insert(0, ']').insert(0, index).insert(0, '[').insert(0, className);
			}
			if (parentView.getParent() instanceof View)
			{
				view = parentView;
			}
			else
			{
				break;
			}
		}
		// Strips the trailing separator left by the last prepend, turning "C[0].B[2]." into
		// "C[0].B[2]".
		if (builder.length() > 0 && '.' == builder.charAt(builder.length() - 1))
		{
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * The deep value is 0 outside lists. Entering an AbsListView from depth 0 sets it to 1, so the
	 * list's direct children are hooked whatever their clickable state, and each nested ViewGroup
	 * level below them adds one. Subtrees that are not VISIBLE are skipped entirely.
	 */
	private synchronized void traverseViews(View view, int deep, String activityName, String fragmentName)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// True only for direct children of a list that was entered from depth 0; from depth 2
		// down, the normal clickable check applies again.
		boolean hasHooked = deep == 1;
		if (view instanceof ViewGroup)
		{
			boolean canHook = deep > 0;
			ViewGroup parent = (ViewGroup) view;

			// When the adapter already has an item listener, that listener is wrapped or already
			// wrapped, so the rows are not descended into and item clicks are reported through the
			// item listener instead.
			if (parent instanceof AdapterView)
			{
				if (hookItemClickListener((AdapterView) view, activityName, fragmentName))
				{
					return;
				}
			}
			// A list entered from depth 0 is not click-hooked itself; it only switches its
			// children into list mode.
			if (parent instanceof AbsListView && !canHook)
			{
				deep = 1;
			}
			else
			{
				hookClickListener(view, deep, hasHooked, activityName, fragmentName);

				// The depth rises only inside a list, so at depth 0 the haven tag guards against
				// re-hooking while deeper rows are left to the wrapper check.
				if (canHook)
				{
					deep++;
				}
			}
			int itemSize = parent.getChildCount();
			for (int i = 0; i < itemSize; i++)
			{
				traverseViews(parent.getChildAt(i), deep, activityName, fragmentName);
			}
		}
		else
		{
			hookClickListener(view, deep, hasHooked, activityName, fragmentName);
		}
	}

	/**
	 * Reflection handles filled by initReflection. hookClickListener invokes them directly, so
	 * addObserver calls initReflection before any traversal; a handle left null makes the call
	 * throw into the logging catch.
	 */
	private Method getListenerInfoMethod = null;
	private Field onClickListenerField = null;

	private synchronized void hookClickListener(View view, int deep, boolean hasHooked, String activityName, String fragmentName)
	{
		// views inside a list item are hooked regardless of their clickable state
		boolean canHook = hasHooked || view.isClickable();
		// Outside lists, a view already tagged on an earlier pass is skipped before any reflection
		// work is done.
		if (canHook && !hasHooked)
		{
			if (deep == 0)
			{
				Object tag = view.getTag(ANALYTICS_HAVEN_TAG);
				if (tag != null)
				{
					canHook = false;
				}
			}
		}
		if (canHook)
		{
			try
			{
				// Reads the OnClickListener that View keeps inside its internal listener-info
				// holder. The holder can be null when no listener was ever set.
				Object listenerInfo = getListenerInfoMethod.invoke(view);
				View.OnClickListener clickListener = null;
				if (listenerInfo != null)
				{
					clickListener = (View.OnClickListener) onClickListenerField.get(listenerInfo);
				}
				// With no listener there is nothing to report, and an existing wrapper means an
				// earlier layout pass already hooked this view, so it is not wrapped twice.
				if (clickListener == null || clickListener instanceof IProxyClickListener.WrapClickListener)
				{
					return;
				}
				View.OnClickListener triggerClickListener = new IProxyClickListener.WrapClickListener(clickListener, activityName, fragmentName, new IProxyClickListener()
				{
					@Override
					public boolean onProxyClick(IProxyClickListener.WrapClickListener listener, View v)
					{
						if (!YTAnalytics.getAnalyticsSwitch())
						{
							return false;
						}
						long startTime= System.currentTimeMillis();
						String vt = getViewText(v);
						Logs.i("behavior","getViewText:" +(System.currentTimeMillis()-startTime) +"ms");
						startTime= System.currentTimeMillis();
						String vr = getViewTreePath(v);
						Logs.i("behavior","getViewTree:" +(System.currentTimeMillis()-startTime) +"ms");
						String actName = listener.getmActivityName();
						// The page name becomes "Activity.Fragment" when a visible fragment was
						// found, for example "MainActivity.HomeFragment"; otherwise it is just the
						// activity name.
						if (!StringUtil.isEmpty(listener.getmFragmentName()))
						{
							actName = new StringBuilder().append(actName).append(".").append(listener.getmFragmentName()).toString();
						}
						// The view id is sent in hex, so 0x7f0a0012 becomes "7f0a0012" and NO_ID
						// (-1) becomes "ffffffffffffffff". The position is null for plain clicks.
						uploadClickEvent(v.getContext(), actName, v.getClass().getSimpleName(), Long.toHexString(v.getId()), null, vt, vr);
						return false;
					}
				});
				onClickListenerField.set(listenerInfo, triggerClickListener);
				// The tag records the hook depth, which is what lets the depth-0 check skip this
				// view on later passes.
				view.setTag(ANALYTICS_HAVEN_TAG, deep);
			}
			catch (Exception e)
			{
				Logs.e("Exception", e.getMessage(), "init");
			}
		}
	}

	/**
	 * Reflection handles for AdapterView's item-listener getter and field, resolved once by
	 * initReflection.
	 */
	private Method getOnItemClickListenerMethod = null;
	private Field onItemClickListenerField = null;

	/**
	 * hook AdapterView item点击事件
	 */
	private synchronized boolean hookItemClickListener(AdapterView adapterView, String activityName, String fragmentName)
	{
		// Returns true when the item listener is already wrapped or has just been wrapped, which
		// stops traverseViews from descending. It returns false when no item listener is set or
		// the reflection fails, so the traversal continues into the children.
		try
		{
			Object object = getOnItemClickListenerMethod.invoke(adapterView);
			AdapterView.OnItemClickListener onItemClickListener = null;
			if (object != null)
			{
				onItemClickListener = (AdapterView.OnItemClickListener) object;
			}
			if (onItemClickListener != null && onItemClickListener instanceof IProxyItemClickListener.WrapClickListener)
			{
				return true;
			}
			if (onItemClickListener != null)
			{
				onItemClickListenerField.set(adapterView, new IProxyItemClickListener.WrapClickListener(onItemClickListener, activityName, fragmentName, new IProxyItemClickListener()
				{
					@Override
					public boolean onProxyClick(IProxyItemClickListener.WrapClickListener listener, AdapterView<?> parent, View view, int position, long id)
					{
						if (!YTAnalytics.getAnalyticsSwitch())
						{
							return false;
						}
						long startTime= System.currentTimeMillis();
						String vt = getViewText(view);
						Logs.i("behavior","getViewText:" +(System.currentTimeMillis()-startTime) +"ms");
						startTime= System.currentTimeMillis();
						String vr = getViewTreePath(view);
						Logs.i("behavior","getViewTree:" +(System.currentTimeMillis()-startTime) +"ms");
						String actName = listener.getmActivityName();
						if (!StringUtil.isEmpty(listener.getmFragmentName()))
						{
							actName = new StringBuilder().append(actName).append(".").append(listener.getmFragmentName()).toString();
						}
						// The item position goes into the event as a decimal string, for example 3
						// becomes "3".
						uploadClickEvent(view.getContext(), actName, view.getClass().getSimpleName(), Long.toHexString(view.getId()), position + "", vt, vr);
						return false;
					}
				}));
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			Logs.e("Exception", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Receives every serialized event and posts it.
	 */
	private Uploader uploader = new Uploader();

	/**
	 * 功能：上报事件
	 */
	private void uploadClickEvent(Context context, String cvpp, String cvn, String cvi, String cvp, String cvt, String cvr)
	{
		// The switch is checked again at send time, so turning analytics off also silences
		// wrappers that were installed earlier.
		if (!YTAnalytics.getAnalyticsSwitch())
		{
			return;
		}
		try
		{
			// A new formatter is made on each call, so no SimpleDateFormat is shared between
			// threads. Both the start time and the click time come out as 14-digit yyyyMMddHHmmss
			// strings.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			JSONObject jsonObject = new JSONObject();
			// Builds one flat object from fixed values, configuration constants, the device id,
			// the screen size as "width*height" (for example "1080*2340"), and the seven click
			// parameters. A null cvp is sent as "".
			jsonObject.put("mvn", "1.0.2")
					.put("mt", "6")
					.put("cct", "2")
					.put("stt", df.format(AnalyticsConfig.START_TIME))
					.put("bc", AnalyticsConfig.BANK_CODE)
					.put("ci", AnalyticsConfig.CHANNEL_ID)
					.put("si", AnalyticsConfig.START_ID)
					.put("dn", AndroidUtil.getDeviceUUID(context))
					.put("clt", "Android")
					.put("rn", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context))
					.put("cvpp", cvpp)
					.put("cvn", cvn)
					.put("cvi", cvi)
					.put("cvp", null == cvp ? "" : cvp)
					.put("cvt", cvt)
					.put("cvr", cvr)
					.put("ct", df.format(new Date()));
			String postData = jsonObject.toString();
			Logs.i("behavior", postData);
			uploader.postDataUpload(postData);
		}
		catch (Exception e)
		{
			Logs.e("Exception", e.getMessage(), e);
		}
	}

	/**
	 * Kept so that a repeated startService can unregister the previous callbacks before it
	 * registers new ones.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	/**
	 * Maps the key from getObserverKey to the observer registered for that activity.
	 */
	HashMap<String, AutoClickObserverInfo> observerInfos = new HashMap<>();

	/**
	 * Makes setAppLoadEnd run only on the first activity creation. The flag is never reset, not
	 * even by startService.
	 */
	private boolean ready;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile AutoClickTracker instance;
	private AutoClickTracker(){}
	public static AutoClickTracker getInstance()
	{
		if (instance == null)
		{
			synchronized (AutoClickTracker.class)
			{
				if (instance == null)
				{
					instance = new AutoClickTracker();
				}
			}
		}
		return instance;
	}
	/**
	 * Returns the simple class name of the first visible fragment, in the support
	 * FragmentManager's list order. It looks only at that manager's own fragments and returns null
	 * when none is visible.
	 */
	public String getVisibleFragment(FragmentActivity activity)
	{
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null && fragments.size() > 0)
		{
			for (Fragment fragment : fragments)
			{
				if (fragment != null && fragment.isVisible())
				{
					return fragment.getClass().getSimpleName();
				}
			}
		}
		return null;
	}

	public void startService(Application application)
	{
		// A null application is ignored. Otherwise, earlier callbacks are unregistered and the
		// observer map is cleared before the new callbacks are installed.
		if (application == null)
		{
			return;
		}
		if (lifecycleCallbacks != null)
		{
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		if (observerInfos != null)
		{
			observerInfos.clear();
		}
		lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
		{
			private void log(String title, Activity msg)
			{
				Logs.i("activity", new StringBuilder(title).append("==> ").append(msg == null ? "" : msg.getClass().getSimpleName()).toString());
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				log("onActivityCreated", activity);
				if (!ready)
				{
					YTAnalytics.setAppLoadEnd();
					ready = true;
				}
			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				log("onActivityStarted", activity);
				// Hooking begins when an activity starts and ends when it stops, so only started
				// activities are traversed.
				addObserver(activity);

			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				log("onActivityResumed", activity);

			}

			@Override
			public void onActivityPaused(Activity activity)
			{
				log("onActivityPaused", activity);

			}

			@Override
			public void onActivityStopped(Activity activity)
			{
				log("onActivityStopped", activity);
				removeObserver(activity);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
				log("onActivitySaveInstanceState", activity);

			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{
				log("onActivityDestroyed", activity);

			}
		};
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	/**
	 * Builds the key from the identity hash, so an activity whose hashCode is 123456 gets the key
	 * "123456_tag".
	 */
	private String getObserverKey(Activity activity)
	{
		return activity.hashCode() + "_tag";
	}

	/**
	 * Does nothing while analytics is switched off. It resolves the reflection handles first,
	 * because the traversal that the listener triggers depends on them.
	 */
	private synchronized void addObserver(final Activity act)
	{
		if (!YTAnalytics.getAnalyticsSwitch())
		{
			return;
		}
		initReflection();
		if (act != null)
		{
			final AutoClickObserverInfo info = new AutoClickObserverInfo();
			View rootView = act.getWindow().getDecorView();
			if (rootView == null)
			{
				return;
			}
			info.activity = act;

			String key = getObserverKey(act);
			// Every global layout pass re-walks the whole decor tree. The wrapper checks and haven
			// tags keep the repeated passes from wrapping the same listener twice.
			info.layoutListener = new IProxyOnGlobalLayoutListener.WrapClickListener(key, new IProxyOnGlobalLayoutListener()
			{
				@Override
				public boolean onProxyClick(IProxyOnGlobalLayoutListener.WrapClickListener layoutListener, String activityTag)
				{
					if (YTAnalytics.getAnalyticsSwitch())
					{
						if(null != activityTag && null !=observerInfos) {
							long start = System.currentTimeMillis();
							AutoClickObserverInfo observerInfo = observerInfos.get(activityTag);
							if (observerInfo == null) {
								return false;
							}
							Activity tagAct = observerInfo.activity;
							// A null activity means removeObserver has already run, and a
							// finishing activity is no longer worth hooking.
							if (tagAct == null || tagAct.isFinishing()) {
								return false;
							}
							View rootView = observerInfo.activity.getWindow().getDecorView();
							if (rootView == null) {
								return false;
							}
							String fragmentName = null;
							String activityName = act.getClass().getSimpleName();

							if (observerInfo.activity instanceof FragmentActivity) {
								fragmentName = getVisibleFragment((FragmentActivity) observerInfo.activity);
							}
							traverseViews(rootView, 0, activityName, fragmentName);
							Logs.i("behavior", "hook view time = " + (System.currentTimeMillis() - start) + "ms");
						}
					}
					return false;
				}
			});
			// The listener is attached first and then stored under the key, which is how
			// removeObserver finds it again.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(info.layoutListener);
			if (observerInfos == null)
			{
				observerInfos = new HashMap<>();
			}
			observerInfos.put(key, info);
		}
	}

	/**
	 * Each of the four lookups runs only while its handle is still null. A failed lookup is logged
	 * and left null, so the next addObserver tries it again.
	 */
	private synchronized void initReflection()
	{
		if (getListenerInfoMethod == null)
		{
			try
			{
				Class<?> viewClass = Class.forName("android.view.View");
				getListenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo");
				if (getListenerInfoMethod != null)
				{
					getListenerInfoMethod.setAccessible(true);
				}
			}
			catch (Exception e)
			{
				Logs.e("Exception", e.getMessage(), "init");
			}
		}
		if (onClickListenerField == null)
		{
			try
			{
				Class<?> viewClass = Class.forName("android.view.View$ListenerInfo");
				onClickListenerField = viewClass.getDeclaredField("mOnClickListener");
				if (onClickListenerField != null)
				{
					onClickListenerField.setAccessible(true);
				}
			}
			catch (Exception e)
			{
				Logs.e("Exception", e.getMessage(), "init");
			}
		}
		if (getOnItemClickListenerMethod == null)
		{
			try
			{
				Class<?> cls = Class.forName("android.widget.AdapterView");
				getOnItemClickListenerMethod = cls.getDeclaredMethod("getOnItemClickListener");
				if (getOnItemClickListenerMethod != null)
				{
					getOnItemClickListenerMethod.setAccessible(true);
				}
			}
			catch (Exception e)
			{
				Logs.e("Exception", e.getMessage(), "init");
			}
		}
		if (onItemClickListenerField == null)
		{
			try
			{
				Class<?> viewClass = Class.forName("android.widget.AdapterView");
				onItemClickListenerField = viewClass.getDeclaredField("mOnItemClickListener");
				if (onItemClickListenerField != null)
				{
					onItemClickListenerField.setAccessible(true);
				}
			}
			catch (Exception e)
			{
				Logs.e("Exception", e.getMessage(), "init");
			}
		}
	}

	/**
	 * Clears the activity reference before detaching the listener, so a layout callback that still
	 * fires sees a null activity and returns early.
	 */
	private void removeObserver(Activity act)
	{
		if (observerInfos == null || act == null)
		{
			return;
		}
		AutoClickObserverInfo info = observerInfos.get(getObserverKey(act));
		if (info != null)
		{
			info.activity = null;
			if (info.layoutListener != null)
			{
				View rootView = act.getWindow().getDecorView();
				if (rootView != null)
				{
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(info.layoutListener);
				}
				info.layoutListener = null;
			}
			observerInfos.remove(getObserverKey(act));
		}
	}
}
