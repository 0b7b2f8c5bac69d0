/*
 * Shows a help screen with a diagram image fetched from a URL and a description chosen by an
 * environment code. newInstance packs both values into the arguments, and onCreate reads them
 * back. init, called from onViewCreated, binds the views, starts the image load and sets the text.
 * Both the toolbar back icon and the Got it button simply pop back.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.sensor

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.application.ThisApplication
import com.evrinex.enviromonitor.ui.fragments.TitledFragment
import com.evrinex.enviromonitor.utils.glide.GlideApp
import com.evrinex.enviromonitor.utils.glide.GlideRequest

class DepthDiagram : TitledFragment() {
    private lateinit var toolbarBack: TextView
    private lateinit var toolbarView: View
    private lateinit var toolbarTitle: TextView

    private lateinit var gotItButton: Button
    private lateinit var imageView: ImageView
    private lateinit var diagramDescription: TextView
    /**
     * Both are read in onCreate, which runs before onViewCreated, so they are set by the time init
     * uses them.
     */
    private var diagramUrl: String? = null
    private var envValue: String? = null

    companion object{
        private const val ARG_DIAGRAM_URL = "arg_diagram_url"
        private const val ARG_ENVIRONMENT_VALUE = "arg_env_value"
        /**
         * diagramUrl may be null. envValue is the environment code that fetchDiagramDescription
         * matches against.
         */
        fun newInstance(envValue: String ,diagramUrl : String?): DepthDiagram{
            val args = bundle {
                putString(ARG_ENVIRONMENT_VALUE, envValue)
                putString(ARG_DIAGRAM_URL, diagramUrl)
            }
            return DepthDiagram().apply {
                arguments = args
            }
        }

        /**
         * Creates an empty Bundle, runs the block with it as receiver and returns it, so the puts
         * can be written without a local variable.
         */
        inline fun bundle(block: Bundle.() -> Unit): Bundle {
            val bundle = Bundle()
            bundle.block()
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments, so it should be built through newInstance.
        diagramUrl = requireArguments().getString(ARG_DIAGRAM_URL)
        envValue = requireArguments().getString(ARG_ENVIRONMENT_VALUE)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.em_sensor_depth_diagram_title)
    }

    override fun setContentView(): Int {
        return R.layout.fragment_dialog_depth_diagram
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun init(view : View) {
        toolbarBack = view.findViewById(R.id.back_icon)
        toolbarView = view.findViewById(R.id.toolbar_layout)
        toolbarTitle = view.findViewById(R.id.title)
        diagramDescription = view.findViewById(R.id.diagram_description)
        gotItButton = view.findViewById(R.id.got_it_btn)
        imageView = view.findViewById(R.id.intro_image)

        // Loads through the application context rather than the fragment. fitCenter scales the
        // image to fit inside the view while keeping its aspect ratio.
        val requestBuilder: GlideRequest<Drawable> = GlideApp.with(ThisApplication.get()).load(diagramUrl).fitCenter()
        requestBuilder.into(imageView)

        toolbarTitle.text = getString(R.string.em_sensor_depth_diagram_title)

        // Both fonts are loaded from resources each time the view is built.
        toolbarTitle.typeface = ResourcesCompat.getFont(context!!, R.font.merriweather_regular)
        toolbarBack.typeface = ResourcesCompat.getFont(context!!, R.font.davisicons)
        diagramDescription.setText(fetchDiagramDescription(envValue))

        // The back icon and the Got it button behave identically: both delegate to the activity's
        // back handling, so nothing is passed back to the caller.
        toolbarBack.setOnClickListener {
            activity?.onBackPressed()
        }

        gotItButton.setOnClickListener {
            activity?.onBackPressed()
        }

    }

    private fun fetchDiagramDescription(environment: String?): Int {
        // toString turns a null code into the string "null". Like any code outside 1 to 5, it
        // falls to the else branch and shows the well description. For example, "3" selects the
        // river text.
        return when (environment.toString()) {
            "1" -> R.string.em_sensor_enter_height_description_well_diagram
            "2" -> R.string.em_sensor_enter_height_description_tank_diagram
            "3" -> R.string.em_sensor_enter_height_description_river_diagram
            "4" -> R.string.em_sensor_enter_height_description_flooded_roadway_diagram
            "5" -> R.string.em_sensor_enter_height_description_stream_gauge_diagram
            else -> R.string.em_sensor_enter_height_description_well_diagram
        }
    }
}
