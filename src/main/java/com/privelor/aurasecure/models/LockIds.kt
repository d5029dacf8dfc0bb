/*
 * An empty class: it has no fields and no methods.
 */
package com.privelor.aurasecure.models

class LockIds
