package com.hmomeni.progresscircula

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Stands for the ProgressCircula library's circular progress view (it can't be had from a
 * registry here): the platform's determinate progress bar under its name, with its `progress`.
 */
class ProgressCircula(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal)
