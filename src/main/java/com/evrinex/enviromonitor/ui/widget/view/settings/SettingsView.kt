/*
 * Fills one settings row from an OptionData: title, a subtitle in the model's colour, an icon
 * shown only for editable items, and a warning flag whose rule depends on the item type. The child
 * views are looked up once in onFinishInflate, so that must run before any call to bind.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData
import com.evrinex.setVisible

class SettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractSettingsView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * All four views are lateinit and are set only in onFinishInflate, so calling bind earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var arrow: TextView
    private lateinit var redFlag: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(com.evrinex.enviromonitor.R.id.gateway_settings_title)
        subTitle =
            findViewById(com.evrinex.enviromonitor.R.id.gateway_settings_sub_title)
        arrow = findViewById(com.evrinex.enviromonitor.R.id.gateway_settings_icon)
        redFlag = findViewById(com.evrinex.enviromonitor.R.id.gateway_settings_tringle)
    }

    /**
     * The model's colour tints both the subtitle and, when shown, the icon, so one value controls
     * both.
     */
    override fun bind(model: OptionData) {
        title.text = model.title
        subTitle.text = model.subTitle
        subTitle.setTextColor(model.color)
        when {
            model.isEditable -> {
                arrow.setVisible(true)
                arrow.text = model.icon
                arrow.setTextColor(model.color)
            }
            else -> {
                // A hidden icon keeps its old text and colour, because these are written only on
                // the editable path.
                arrow.setVisible(false)
            }
        }
        // The warning flag is shown for a disconnected network
        // or for missing / low battery information
        when (model.type) {
            // The flag shows only when the subtitle equals the localized "disconnected" state
            // string.
            OptionData.TYPE_NETWORK_STATUS -> {
                redFlag.setVisible(
                    model.subTitle == (context.getString(com.evrinex.enviromonitor.R.string.em_network_status_state_disconnected))
                )
            }
            OptionData.TYPE_POWER -> {
                // Matching is by displayed text against string resources, so a title or subtitle
                // must equal the localized string exactly. For a power item, any title other than these
                // two leaves the flag's visibility unchanged from the previous bind.
                when (model.title) {
                    context.getString(com.evrinex.enviromonitor.R.string.em_gateway_settings_backup_battery) -> {
                        redFlag.setVisible(model.subTitle == context.getString(com.evrinex.enviromonitor.R.string.em_battery_information_not_available))
                    }
                    // Low battery is found by colour, not text: the flag shows only if model.color
                    // equals battery_color_low resolved with no theme.
                    context.getString(com.evrinex.enviromonitor.R.string.em_node_descr_power) -> {
                        redFlag.setVisible(
                            model.color == ResourcesCompat.getColor(context.resources, com.evrinex.enviromonitor.R.color.battery_color_low, null)
                        )
                    }
                }
            }
            else -> {
                // Every type other than network status and power always hides the flag.
                redFlag.setVisible(false)
            }
        }
    }
}
