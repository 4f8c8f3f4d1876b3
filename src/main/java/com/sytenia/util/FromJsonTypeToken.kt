/*
 * Gives Gson a reflective type token that captures Any as its type.
 */
package com.sytenia.util

import com.google.gson.reflect.TypeToken

class FromJsonTypeToken : TypeToken<Any>()
