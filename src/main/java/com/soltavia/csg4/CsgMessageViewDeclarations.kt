package com.soltavia.csg4

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.soltavia.csg4.services.database.DBManager

/** VISIBLE when true, else GONE. */
val Boolean.visibilityFor: Int get() = if (this) View.VISIBLE else View.GONE

/** VISIBLE when true, else INVISIBLE: the view keeps its place while a status hides it. */
val Boolean.visibilityForStatus: Int get() = if (this) View.VISIBLE else View.INVISIBLE

fun visibleIf(visible: Boolean): Int = visible.visibilityFor

fun visibleOrGone(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/** The stored profile picture [avatarId]; [avatarKey] tells its versions apart in Glide's caches. */
fun RequestManager.loadAvatar(avatarId: Long?, avatarKey: String?): RequestBuilder<Drawable> =
    load(avatarId?.let { DBManager.daoSession?.dbContactProfilePictureDao?.load(it)?.pictureData })
        .signature(ObjectKey(avatarKey.orEmpty()))

/** Shows [container] while there is no picture, and hides it once one is loaded. */
fun <T> RequestBuilder<T>.withDefaultAvatar(container: View): RequestBuilder<T> =
    listener(object : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            container.visibility = View.VISIBLE
            return false
        }

        override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            container.visibility = View.GONE
            return false
        }
    })
