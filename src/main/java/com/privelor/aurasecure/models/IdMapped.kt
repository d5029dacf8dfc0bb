/*
 * Declares an empty class with no members beyond its implicit constructor.
 */
package com.privelor.aurasecure.models

class IdMapped
