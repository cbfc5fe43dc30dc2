package com.ralmemex.xmaster.db.entity

/**
 * The QQ group the About page offers to join: its number and the key of its join link.
 */
class QQGroup {
    var contactQQ: ContactQQ = ContactQQ()

    class ContactQQ {
        var qq: String = ""
        var key: String = ""
    }
}
