/*
 * Shows one network entry as a list row: child views are looked up once inflation finishes, bind
 * fills the label and hint from a ConnectionItems value, and setItemSelected toggles the radio
 * icon. bind and setItemSelected must run after onFinishInflate, or the lateinit fields throw.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.ui.widget.view.Bindable
import com.evrinex.enviromonitor.ui.widget.view.setVisible

class SelectNetworkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Bindable<ConnectionItems>, Selectable {

    private lateinit var radioIconSelected: TextView

    private lateinit var labelText: TextView

    private lateinit var hint: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        radioIconSelected = findViewById(R.id.radio_icon_selected)
        labelText = findViewById(R.id.label_text)
        hint = findViewById(R.id.label_text_hind)
    }

    override fun bind(data: ConnectionItems) {
        labelText.text = data.name
        // WPA2_ENTERPRISE entries get light grey text and a shown hint; every other encryption
        // gets dark grey text with the hint hidden.
        if (data.enc == ConnectionItems.Encryption.WPA2_ENTERPRISE) {
            labelText .setTextColor(ContextCompat.getColor(labelText.context, R.color.ww_light_grey))
        } else {
            labelText .setTextColor(ContextCompat.getColor(labelText.context, R.color.ww_dark_grey))
        }
        hint.setVisible(data.enc == ConnectionItems.Encryption.WPA2_ENTERPRISE)
        // Stores the bound item on the view so code holding only the view can read it back.
        tag = data
    }

    override fun setItemSelected(isSelected: Boolean) {
        // bind never touches this icon, so a reused row keeps its old selection until this is
        // called.
        radioIconSelected.setVisible(isSelected)
    }
}
