package com.privelor.aurasecure.adapter
