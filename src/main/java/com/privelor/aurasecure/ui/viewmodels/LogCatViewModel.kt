package com.privelor.aurasecure.ui.viewmodels

import androidx.lifecycle.ViewModel

/**
 * The view model LoggerViewFragment holds; the fragment reads the log itself (SimpleAmazonLogs and
 * the messages of the bound MqttLocalService), so it keeps no state of its own.
 */
class LogCatViewModel : ViewModel()
