/*
 * Subclassing TypeToken keeps List<String> available at runtime for Gson deserialization.
 */
package com.sytenia

import com.google.gson.reflect.TypeToken

class UserSettingListTypeToken : TypeToken<List<String>>() {}
