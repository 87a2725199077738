package com.dornelin.spacetime.activity.sing;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornelin.spacetime.widget.VideoView;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

/**
 * Binds the edit-works screen: seventeen fields, six of which also get a click listener, plus six
 * views bound only for clicks. All twelve listeners call the activity's single onClick(View). That
 * method gets the clicked view and must tell the sources apart itself.
 */
public class EditWorksActivity_ViewBinding implements Unbinder
{
	private EditWorksActivity target;
	/**
	 * Each view that holds a listener is kept here so unbind() can detach it. Six of them have no
	 * activity field at all.
	 */
	private View addPicView;
	private View addVideoView;
	private View nextStepView;
	private View reRecordView;
	private View tvAddPicView;
	private View tvAddVideoView;
	private View clickView1;
	private View clickView2;
	private View clickView3;
	private View clickView4;
	private View clickView5;
	private View clickView6;
	/**
	 * The anonymous listeners capture target, so it must not be reassigned in this constructor.
	 */
	@UiThread public EditWorksActivity_ViewBinding(final EditWorksActivity target,View source)
	{
		this.target = target;
		target.accompanyName = Utils.findRequiredViewAsType(source,2131361857,"field 'accompanyName'",TextView.class);
		target.accompanyAuthor = Utils.findRequiredViewAsType(source,2131361850,"field 'accompanyAuthor'",TextView.class);
		target.soundEffectsRg = Utils.findRequiredViewAsType(source,2131363730,"field 'soundEffectsRg'",RadioGroup.class);
		target.singerVolumeSeekbar = Utils.findRequiredViewAsType(source,2131363713,"field 'singerVolumeSeekbar'",SeekBar.class);
		target.accompanyVolumeSeekbar = Utils.findRequiredViewAsType(source,2131361866,"field 'accompanyVolumeSeekbar'",SeekBar.class);
		target.picCount = Utils.findRequiredViewAsType(source,2131363274,"field 'picCount'",TextView.class);
		// The local view is reused for every click-bound lookup. Each result is copied to its own
		// field before the next lookup overwrites it.
		View view = Utils.findRequiredView(source,2131361894,"field 'addPic' and method 'onClick'");
		target.addPic = Utils.castView(view,2131361894,"field 'addPic'",TextView.class);
		this.addPicView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131361895,"field 'addVideo' and method 'onClick'");
		target.addVideo = Utils.castView(view,2131361895,"field 'addVideo'",TextView.class);
		this.addVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131363200,"field 'nextStep' and method 'onClick'");
		target.nextStep = Utils.castView(view,2131363200,"field 'nextStep'",TextView.class);
		this.nextStepView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131363381,"field 're_record' and method 'onClick'");
		// re_record is cast to FrameLayout, not TextView. castView throws if the layout puts
		// another type at this ID, so the layout and this field must change together.
		target.re_record = Utils.castView(view,2131363381,"field 're_record'",FrameLayout.class);
		this.reRecordView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		target.mManyLineLyricsView = Utils.findRequiredViewAsType(source,2131363136,"field 'mManyLineLyricsView'",ManyLyricsView.class);
		target.scalableVideoView = Utils.findRequiredViewAsType(source,2131363667,"field 'scalableVideoView'",VideoView.class);
		target.ll_volume = Utils.findRequiredViewAsType(source,2131363082,"field 'll_volume'",LinearLayout.class);
		view = Utils.findRequiredView(source,2131364116,"field 'tv_add_pic' and method 'onClick'");
		target.tv_add_pic = Utils.castView(view,2131364116,"field 'tv_add_pic'",TextView.class);
		this.tvAddPicView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131364118,"field 'tv_add_video' and method 'onClick'");
		target.tv_add_video = Utils.castView(view,2131364118,"field 'tv_add_video'",TextView.class);
		this.tvAddVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		target.sb_voice = Utils.findRequiredViewAsType(source,2131363664,"field 'sb_voice'",SeekBar.class);
		target.sb_volume = Utils.findRequiredViewAsType(source,2131363665,"field 'sb_volume'",SeekBar.class);
		// These six views are looked up only for their clicks and are not stored on the activity.
		view = Utils.findRequiredView(source,com.dornelin.spacetime.R.id.back,"method 'onClick'");
		this.clickView1 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131364523,"method 'onClick'");
		this.clickView2 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131364154,"method 'onClick'");
		this.clickView3 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131364647,"method 'onClick'");
		this.clickView4 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,2131364650,"method 'onClick'");
		this.clickView5 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,com.dornelin.spacetime.R.id.iv_close,"method 'onClick'");
		this.clickView6 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
	}
	/**
	 * Listeners are detached here as well as fields nulled. A view that outlived the binding would
	 * otherwise still call onClick on an activity whose view fields are now null.
	 */
	@Override
	@CallSuper public void unbind()
	{
		EditWorksActivity target = this.target;
		// A second call throws because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.accompanyName = null;
		target.accompanyAuthor = null;
		target.soundEffectsRg = null;
		target.singerVolumeSeekbar = null;
		target.accompanyVolumeSeekbar = null;
		target.picCount = null;
		target.addPic = null;
		target.addVideo = null;
		target.nextStep = null;
		target.re_record = null;
		target.mManyLineLyricsView = null;
		target.scalableVideoView = null;
		target.ll_volume = null;
		target.tv_add_pic = null;
		target.tv_add_video = null;
		target.sb_voice = null;
		target.sb_volume = null;
		// Every stored view is dereferenced here without a null check. That holds because the
		// constructor either sets all twelve or throws.
		this.addPicView.setOnClickListener(null);
		this.addPicView = null;
		this.addVideoView.setOnClickListener(null);
		this.addVideoView = null;
		this.nextStepView.setOnClickListener(null);
		this.nextStepView = null;
		this.reRecordView.setOnClickListener(null);
		this.reRecordView = null;
		this.tvAddPicView.setOnClickListener(null);
		this.tvAddPicView = null;
		this.tvAddVideoView.setOnClickListener(null);
		this.tvAddVideoView = null;
		this.clickView1.setOnClickListener(null);
		this.clickView1 = null;
		this.clickView2.setOnClickListener(null);
		this.clickView2 = null;
		this.clickView3.setOnClickListener(null);
		this.clickView3 = null;
		this.clickView4.setOnClickListener(null);
		this.clickView4 = null;
		this.clickView5.setOnClickListener(null);
		this.clickView5 = null;
		this.clickView6.setOnClickListener(null);
		this.clickView6 = null;
	}
}
