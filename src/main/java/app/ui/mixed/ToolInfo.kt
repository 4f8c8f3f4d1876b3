/*
 * Holds a tool's name, index and ToolType.
 */
package app.ui.mixed

class ToolInfo(val toolName: String, val toolIndex: Int, val toolType: ToolType)
