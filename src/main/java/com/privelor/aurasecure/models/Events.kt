/*
 * Empty class; ignoreUnknown lets Jackson read any JSON object into it without failing.
 */
package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Events
