/*
 * Feeds a settings list from either SettingsCell rows or plain strings. Each getView call inflates
 * a fresh row, ignoring the recycled view it is passed, and fills it by row type. Generic rows
 * bind themselves, switch rows show a title, subtitle and a toggle read from shared preferences,
 * and header rows are bare layouts. In string mode the first row uses a countdown layout. Text
 * color follows the night-mode flag of the configuration.
 */
package app.reader

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.ToggleButton
import app.support.SettingsCell
import org.tallenex.serialreader.GoodreadsSettingsActivity
import org.tallenex.serialreader.R

/**
 * The constructor fixes kind: 0 holds SettingsCell rows, 1 holds strings. Every override branches on kind
 * and casts data to match, so data must be non-null once the list asks for rows.
 */
class SettingsAdapter : BaseAdapter {
    val kind: Int
    val context:Context
    /**
     * Declared as Array<*> so both constructors can store their array here; the overrides cast it
     * back according to kind.
     */
    val data: Array<*>?
    val inflater:LayoutInflater

    /**
     * The array's element type picks the constructor, so passing a bare null needs an explicit
     * type to choose one.
     */
    constructor(context:Context,data:Array<SettingsCell>?) : super() {
        kind = 0
        this.context = context
        this.data = data
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    constructor(context:Context,data:Array<String>?) : super() {
        kind = 1
        this.context = context
        this.data = data
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        when (kind) {
            0 -> {
                val cellData = data as Array<SettingsCell>
                return cellData.size
            }
            else -> {
                val cellData = data as Array<String>
                return cellData.size
            }
        }
    }

    override fun getItem(position: Int): Any {
        when (kind) {
            0 -> {
                val cellData = data as Array<SettingsCell>
                return cellData[position]
            }
            else -> {
                val cellData = data as Array<String>
                return cellData[position]
            }
        }
    }

    /**
     * Ids are row positions in both modes, so an id names a slot, not a particular cell or string.
     */
    override fun getItemId(position: Int): Long {
        when (kind) {
            0 -> {
                return position.toLong()
            }
            else -> {
                return position.toLong()
            }
        }
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        when (kind) {
            0 -> {
                val cellData = data as Array<SettingsCell>
                val cellInfo = cellData[position]
                // The row layout is chosen per row from cellInfo.type.
                when (cellInfo.type) {
                    "generic" -> {
                        convertView = inflater.inflate(R.layout.genericlist, parent, false)
                        cellInfo.bind(convertView);
                    }
                    "switch" -> {
                        convertView = inflater.inflate(R.layout.subtitle_cell_switch, parent, false)

                        val titleView = convertView.findViewById<TextView>(R.id.subtitleCellSwitchTitle)!!
                        val subtitleView = convertView.findViewById<TextView>(R.id.subtitleCellSwitchSubtitle)!!
                        val switchView = convertView.findViewById<ToggleButton>(R.id.subtitleCellSwitch)!!

                        // Masking uiMode keeps only the night bits; night yes gives light gray
                        // text, and every other value gives black.
                        val nightModeFlags = (cellInfo.activity).resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                        val lightDarkColor = when (nightModeFlags) {
                            Configuration.UI_MODE_NIGHT_YES -> Color.parseColor("#cccccc")
                            Configuration.UI_MODE_NIGHT_NO -> Color.parseColor("#000000")
                            Configuration.UI_MODE_NIGHT_UNDEFINED -> Color.parseColor("#000000")
                            else -> Color.parseColor("#000000")
                        }
                        titleView.setTextColor(lightDarkColor)
                        titleView.setText(cellInfo.title)
                        subtitleView.setText(cellInfo.subtitle)
                        // The old listener is removed before isChecked is set, so loading the
                        // stored value does not call bind as if the user had toggled it.
                        switchView.setOnCheckedChangeListener(null)
                        val prefs = (cellInfo.activity).getSharedPreferences(
                            (cellInfo.activity).getString(R.string.preferences_label),
                            Context.MODE_PRIVATE)
                        // A key that was never stored reads as checked.
                        switchView.isChecked = prefs.getBoolean(cellInfo.prefKey, true)
                        // Only a user toggle reaches bind, which receives the switch itself rather
                        // than the whole row.
                        switchView.setOnCheckedChangeListener { buttonView, isChecked ->
                            cellInfo.bind(buttonView)
                        }
                    }
                    "header" -> {
                        // Header rows get nothing bound from cellInfo.
                        convertView = inflater.inflate(R.layout.list_header, parent, false)
                    }
                    else -> {
                        // Any unrecognised type is shown like a generic row.
                        convertView = inflater.inflate(R.layout.genericlist, parent, false)
                        cellInfo.bind(convertView)
                    }
                }
            }
            else -> {
                convertView = inflater.inflate(R.layout.genericlist, parent, false)
                // Row 0 discards the generic row just inflated, uses a countdown layout and
                // targets its countdownText view; other rows use genericTitle.
                val textViewId =  if (position != 0) {
                    R.id.genericTitle
                } else {
                    convertView = inflater.inflate(R.layout.countdown_row, parent, false)
                    R.id.countdownText
                }
                val titleView = convertView.findViewById<TextView>(textViewId)!!
                // In string mode the context must be a GoodreadsSettingsActivity, or this cast
                // throws ClassCastException.
                val nightModeFlags = (context as GoodreadsSettingsActivity).resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                val lightDarkColor = when (nightModeFlags) {
                    Configuration.UI_MODE_NIGHT_YES -> Color.parseColor("#cccccc")
                    Configuration.UI_MODE_NIGHT_NO -> Color.parseColor("#000000")
                    Configuration.UI_MODE_NIGHT_UNDEFINED -> Color.parseColor("#000000")
                    else -> Color.parseColor("#000000")
                }
                titleView.setTextColor(lightDarkColor)
                val cellData = data as Array<String>
                titleView.setText(cellData[position])
            }
        }
        return convertView!!
    }

}
