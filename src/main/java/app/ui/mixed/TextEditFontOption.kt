package app.ui.mixed

// 自定义数据类
data class TextEditFontOption(
    val displayName: String,
    val jsFamily: String,
    val jsWeight: String,
    val fontName: String
)
