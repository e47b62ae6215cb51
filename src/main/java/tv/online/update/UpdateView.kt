package tv.online.update

interface UpdateView {
    /**
     * Переход на страницу входа, если версия последняя
     *
     */
    fun onLatestVersion()

    /**
     * Старт обновления приложения с помощью приложения tv.updater
     *
     * @param url - адрес обновления
     */
    fun startUpdater(url: String)

    /**
     * Старт обновления приложения встроенной функцией
     * @param url - адрес обновления
     */
    fun startStandartUpdate(url: String)
}
