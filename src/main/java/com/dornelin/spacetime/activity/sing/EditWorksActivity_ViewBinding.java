/*
 * Binds the work-editing screen's views into the activity's fields: accompaniment name and author,
 * the sound-effect radio group, volume seek bars, the lyrics and video views and several action
 * buttons. Every clickable view gets a debounced listener that forwards to the activity's single
 * onClick(View), so that method must tell the views apart by id. A view that is both a field and a
 * click target is stored twice: once in the activity's field and once in a private field here,
 * used only to detach its listener. unbind nulls the 17 activity fields and clears all 12
 * listeners.
 */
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

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.widget.VideoView;
import com.zlm.hp.lyrics.widget.ManyLyricsView;

public class EditWorksActivity_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind; the check on it there rejects a second call.
	 */
	private EditWorksActivity target;
	private View addPicView;
	private View addVideoView;
	private View nextStepView;
	private View reRecordView;
	private View tvAddPicView;
	private View tvAddVideoView;
	/**
	 * These six views have no field in the activity; they are kept here only so unbind can remove
	 * their listeners.
	 */
	private View clickView1;
	private View clickView2;
	private View clickView3;
	private View clickView4;
	private View clickView5;
	private View clickView6;
	/**
	 * Each anonymous listener below captures this final target parameter and calls its onClick.
	 */
	@UiThread public EditWorksActivity_ViewBinding(final EditWorksActivity target,View source)
	{
		this.target = target;
		target.accompanyName = Utils.findRequiredViewAsType(source,R.id.accompany_name,"field 'accompanyName'",TextView.class);
		target.accompanyAuthor = Utils.findRequiredViewAsType(source,R.id.accompany_author,"field 'accompanyAuthor'",TextView.class);
		target.soundEffectsRg = Utils.findRequiredViewAsType(source,R.id.sound_effects_radiogroup,"field 'soundEffectsRg'",RadioGroup.class);
		target.singerVolumeSeekbar = Utils.findRequiredViewAsType(source,R.id.singer_volume_seekbar,"field 'singerVolumeSeekbar'",SeekBar.class);
		target.accompanyVolumeSeekbar = Utils.findRequiredViewAsType(source,R.id.accompany_volume_seekbar,"field 'accompanyVolumeSeekbar'",SeekBar.class);
		target.picCount = Utils.findRequiredViewAsType(source,R.id.pic_count,"field 'picCount'",TextView.class);
		// The local view is reused for each clickable view, so each one is saved in its own field
		// before the next lookup overwrites it.
		View view = Utils.findRequiredView(source,R.id.add_pic,"field 'addPic' and method 'onClick'");
		target.addPic = Utils.castView(view,R.id.add_pic,"field 'addPic'",TextView.class);
		this.addPicView = view;
		// The debouncing listener filters rapid repeat taps before they reach onClick.
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.add_video,"field 'addVideo' and method 'onClick'");
		target.addVideo = Utils.castView(view,R.id.add_video,"field 'addVideo'",TextView.class);
		this.addVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.next_step,"field 'nextStep' and method 'onClick'");
		target.nextStep = Utils.castView(view,R.id.next_step,"field 'nextStep'",TextView.class);
		this.nextStepView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.re_record,"field 're_record' and method 'onClick'");
		// Cast to FrameLayout, while the other clickable fields are TextViews; changing this
		// view's type in the layout makes the cast throw.
		target.re_record = Utils.castView(view,R.id.re_record,"field 're_record'",FrameLayout.class);
		this.reRecordView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		// Plain fields with no listener; the activity sets up any interaction with them itself.
		target.mManyLineLyricsView = Utils.findRequiredViewAsType(source,R.id.manyLineLyricsView,"field 'mManyLineLyricsView'",ManyLyricsView.class);
		target.scalableVideoView = Utils.findRequiredViewAsType(source,R.id.scalable_video_view,"field 'scalableVideoView'",VideoView.class);
		target.ll_volume = Utils.findRequiredViewAsType(source,R.id.ll_volume,"field 'll_volume'",LinearLayout.class);
		view = Utils.findRequiredView(source,R.id.tv_add_pic,"field 'tv_add_pic' and method 'onClick'");
		target.tv_add_pic = Utils.castView(view,R.id.tv_add_pic,"field 'tv_add_pic'",TextView.class);
		this.tvAddPicView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.tv_add_video,"field 'tv_add_video' and method 'onClick'");
		target.tv_add_video = Utils.castView(view,R.id.tv_add_video,"field 'tv_add_video'",TextView.class);
		this.tvAddVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		target.sb_voice = Utils.findRequiredViewAsType(source,R.id.sb_voice,"field 'sb_voice'",SeekBar.class);
		target.sb_volume = Utils.findRequiredViewAsType(source,R.id.sb_volume,"field 'sb_volume'",SeekBar.class);
		// Only a listener is attached here; the activity gets no field for this view and sees it
		// only as the argument of onClick.
		view = Utils.findRequiredView(source,com.dornelin.spacetime.R.id.back,"method 'onClick'");
		this.clickView1 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		// standeredBtn, reverBtn and humanBtn reach the same onClick as every other view, so the
		// activity chooses the effect from the view id.
		view = Utils.findRequiredView(source,R.id.standeredBtn,"method 'onClick'");
		this.clickView2 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.reverBtn,"method 'onClick'");
		this.clickView3 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.humanBtn,"method 'onClick'");
		this.clickView4 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		view = Utils.findRequiredView(source,R.id.tv_volume,"method 'onClick'");
		this.clickView5 = view;
		view.setOnClickListener(new DebouncingOnClickListener(){
				@Override
				public void doClick(View v)
				{
					target.onClick(v);
				}
			});
		// This is the last lookup, so a missing iv_close id throws only after every earlier view
		// has been bound.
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
	@Override
	@CallSuper public void unbind()
	{
		EditWorksActivity target = this.target;
		// The first unbind nulls target, so calling it again throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		// Every field assigned in the constructor is cleared; a field added there must be nulled
		// here too, or the activity keeps that view after unbinding.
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
		// Each listener captures the activity, so clearing it stops the view from keeping the
		// activity reachable. None of these fields is null here, because the constructor either
		// sets all of them or throws.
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
