/*
 * Keeps, for the whole process, the last template passed to updateTemplates along with its widget,
 * icon set and background lists. updateTemplates replaces all four together, and currentTemplates
 * returns the stored template.
 */
package com.sytenia.model

import com.sytenia.entity.RecordBackgroundEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWidgetEntity

object TemplateSingleton {
    private var baseTemplates = RecordTemplateEntity()
    // 最後に更新したテンプレート
    private var templates = RecordTemplateEntity()
    // ウィジットデータ
    private var widgets = emptyList<RecordWidgetEntity>()
    // アイコンセットデータ
    private var icons = emptyList<RecordIconEntity>()
    // 背景データ
    private var backgrounds = emptyList<RecordBackgroundEntity>()

    /**
     * 現在のテンプレートを取得
     */
    fun currentTemplates(): RecordTemplateEntity {
        // Returns an empty RecordTemplateEntity until updateTemplates is first called with a
        // non-null value.
        return templates
    }

    // テンプレートをセット+各アイテムのリストをセット
    fun updateTemplates(mTemplates: RecordTemplateEntity?) {
        // A null argument returns early and leaves every stored value as it was.
        mTemplates ?: return

        templates = mTemplates
        // The item lists are read from the template at the moment of the update and are not
        // refreshed afterwards.
        widgets = mTemplates.widgets
        icons = mTemplates.icons
        backgrounds = mTemplates.backgrounds
    }

}
