/*
 * Provides a compound view that inflates a layout holding a title and four numeric fields, then
 * reads them back as a four-number DNS address. The init block inflates and binds the views first,
 * then attaches one shared text watcher to all four fields. That watcher moves focus forward once
 * a field reaches three characters. Callers use isFieldsValid to check that every field has text,
 * and getDnsNumber to parse the segments.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evrinex.enviromonitor.R

/** Form view for entering a DNS address as four numeric segments */
class CustomDNSView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleDNSText: TextView
    private lateinit var firstEditText: EditText
    private lateinit var secondEditText: EditText
    private lateinit var thirdEditText: EditText
    private lateinit var fourthEditText: EditText
    /**
     * A single watcher instance serves all four fields; it works from the currently focused child
     * rather than from the field that fired.
     */
    private val mOnTextChangeListener = OnTextChangeListener()

    init {
        // Must run before the listener calls below, since it assigns the lateinit fields they
        // dereference.
        init(context, attrs)

        firstEditText.addTextChangedListener(mOnTextChangeListener)
        secondEditText.addTextChangedListener(mOnTextChangeListener)
        thirdEditText.addTextChangedListener(mOnTextChangeListener)
        fourthEditText.addTextChangedListener(mOnTextChangeListener)
    }

    fun getDnsNumber(): List<Int>? {
        return try {
            // Trimming drops spaces and control characters, so " 12 " parses as 12.
            val segmentFirst = firstEditText.text.toString().trim { it <= ' ' }
            val segmentSecond = secondEditText.text.toString().trim { it <= ' ' }
            val segmentThird = thirdEditText.text.toString().trim { it <= ' ' }
            val segmentFourth = fourthEditText.text.toString().trim { it <= ' ' }

            // If any segment is blank, the whole result is 0,0,0,0 rather than null; for example
            // "8", "", "8", "8" yields four zeros.
            if (TextUtils.isEmpty(segmentFirst)
                    || TextUtils.isEmpty(segmentSecond)
                    || TextUtils.isEmpty(segmentThird)
                    || TextUtils.isEmpty(segmentFourth)) {
                listOf(0, 0, 0, 0)
            } else {
                listOf(segmentFirst.toInt(), segmentSecond.toInt(), segmentThird.toInt(), segmentFourth.toInt())
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            null
        }
    }

    private inner class OnTextChangeListener : TextWatcher {
        private val SEGMENT_MAX_LENGTH = 3

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Fires for every edit in any field, but only a length of exactly three triggers the jump,
         * so typing "19" and then "2" moves on after the third digit.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.length == SEGMENT_MAX_LENGTH) {
                findFocus()?.let {
                    it.clearFocus()
                    with(it.parent as ViewGroup) {
                        val childNumber = this.childCount
                        // Finds the focused field by identity among its parent's children; when it
                        // is the final child there is no further field, so focus stays cleared.
                        for (index in 0 until childNumber) {
                            if (this.getChildAt(index) == it) {
                                if (index == this.childCount - 1)
                                    return

                                // the next segment field is two children further on
                                this.getChildAt(index + 2).requestFocus()
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = View.inflate(context, R.layout.ww_custom_dns_item, this)
        titleDNSText = inflater.findViewById(R.id.title_dns_text)
        firstEditText = inflater.findViewById(R.id.def_gat_first)
        secondEditText = inflater.findViewById(R.id.def_gat_second)
        thirdEditText =  inflater.findViewById(R.id.def_gat_third)
        fourthEditText =  inflater.findViewById(R.id.def_gat_fourth)

        // Reads an optional title from the XML attributes, where index 0 is the first attribute of
        // the styleable; the array is recycled once read.
        val typedArray: TypedArray = getContext().obtainStyledAttributes(attrs, solnero.android.altoros.solnero.R.styleable.CustomDNSView)
        typedArray.let {
            if (it.hasValue(0)){
                val titleText = it.getString(0)
                titleDNSText.text = titleText
            }
            it.recycle()
        }
    }

    fun setTitle(titleString: String) {
        titleDNSText.text = titleString
    }

    /**
     * Checks the raw text without trimming, so a field holding only a space passes here even
     * though getDnsNumber treats it as empty.
     */
    fun isFieldsValid(): Boolean {
        return firstEditText.text.isNotEmpty()
                && secondEditText.text.isNotEmpty()
                && thirdEditText.text.isNotEmpty()
                && fourthEditText.text.isNotEmpty()
    }
}
