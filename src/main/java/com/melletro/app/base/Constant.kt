/*
 * Shared integer and string codes for card state, card type, tag category, and the pinned,
 * received and offline flags.
 */
package com.melletro.app.base

object Constant {
    const val CARD_STATE_ONESELF = 0
    const val CARD_STATE_OTHERS = 1
    const val CARD_STATE_HISTORY = 2
    const val CARD_TYPE_BASE = 1
    const val CARD_TYPE_NOTE = 2
    const val CARD_TAG_PERSON = "01"
    const val CARD_TAG_LEGAL = "02"
    const val CARD_TAG_CARD = "04"
    const val CARD_TOP = 1
    const val CARD_TOP_NO = 0
    const val CARD_RECEIVE = 1
    const val CARD_RECEIVE_NO = 0
    const val CARD_OFFLINE = 1


}
