package app.commands

import app.adapter.ListItem
import deviceinfo.ConvertCommand

/**
 * A full-width card offering to add a command; disabled cards are drawn faded.
 */
data class EditCommandModel(val command: ConvertCommand, val enabled: Boolean) : ListItem
