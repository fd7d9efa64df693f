/*
 * Pairs a ConvertCommand with its enabled flag, and the stable id comes from the command name
 * only.
 */
package app.commands

import app.adapter.ListItem
import app.adapter.StableIdGenerator
import app.adapter.StableIdItem
import deviceinfo.ConvertCommand

data class ConvertCommandModel(val command: ConvertCommand, val enabled: Boolean) : ListItem, StableIdItem {
    override val stableId: Long = StableIdGenerator.generate(command.name)
}
