package com.privelor.aurasecure.ui.fragments
