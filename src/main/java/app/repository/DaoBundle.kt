/*
 * Holds a PlaceDao and a RuleDao together as one value.
 */
package app.repository

import com.fenvevia.norririx.data.local.dao.PlaceDao
import com.fenvevia.norririx.data.local.dao.RuleDao

class DaoBundle(val placeDao: PlaceDao, val ruleDao: RuleDao)
