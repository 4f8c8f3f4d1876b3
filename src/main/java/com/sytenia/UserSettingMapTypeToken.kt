package com.sytenia

import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * A custom `TypeToken` for deserializing a map of String keys to Date values.
 */
class UserSettingMapTypeToken : TypeToken<Map<String, Date>>() {}
