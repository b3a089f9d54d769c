/*
 * Fills the two ButterKnife-bound view fields of ProfilePictureFragment from the views in a given
 * root by id, and nulls them again in unbind.
 */
package com.prireto.sc3.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.prireto.sc3.R;

public class ProfilePictureFragment_ViewBinding implements Unbinder
{
	private final ProfilePictureFragment target;

	public ProfilePictureFragment_ViewBinding(ProfilePictureFragment target, View source)
	{
		this.target = target;
		// A missing view or a view of the wrong type makes this lookup fail at bind time, and the
		// quoted field name appears in that error.
		target.profilePictureView = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'profilePictureView'", PhotoView.class);
		target.profileInitialView = Utils.findRequiredViewAsType(source, R.id.profile_picture_initial, "field 'profileInitialView'", TextView.class);
	}

	/**
	 * Clears both fields, so the destroyed views are not kept.
	 */
	@Override
	public void unbind()
	{
		target.profilePictureView = null;
		target.profileInitialView = null;
	}
}
