/*
 * Feeds every rule list that ruleDao.getAll() emits to SteeringKeyCollector, suspending while the
 * collection runs.
 */
package app.automation

suspend fun AutomationEngine.loadRulesCoroutine() {
    ruleDao.getAll().collect(SteeringKeyCollector(this))
}
