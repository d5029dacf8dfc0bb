/*
 * Declares an empty WifiBleListAdapter class with no members or behavior.
 */
package com.privelor.aurasecure.adapter

class WifiBleListAdapter
