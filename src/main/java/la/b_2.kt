package la

/** The JSON field name of an entity property (Gson's SerializedName). */
typealias b_2 = com.google.gson.annotations.SerializedName
