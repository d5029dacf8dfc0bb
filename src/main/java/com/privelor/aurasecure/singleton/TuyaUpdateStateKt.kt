package com.privelor.aurasecure.singleton
