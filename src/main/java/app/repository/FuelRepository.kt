/*
 * Wraps the fuel DAO and exposes it, with no logic of its own.
 */
package app.repository

import com.fenvevia.norririx.data.local.dao.FuelDao

class FuelRepository(val fuelDao: FuelDao)
