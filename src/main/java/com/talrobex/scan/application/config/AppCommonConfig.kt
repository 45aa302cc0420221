package com.talrobex.scan.application.config

/** The app's common remote config, parsed from JSON. */
data class AppCommonConfig(val tabSwitchAdConfig: TabSwitchAdConfig? = null)

/** How often the tab-switch interstitial may show: at most [maxCount] a day, [intervalTime] seconds apart. */
data class TabSwitchAdConfig(val intervalTime: Int = 0, val maxCount: Int = 0)
