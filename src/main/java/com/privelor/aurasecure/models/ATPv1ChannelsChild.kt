package com.privelor.aurasecure.models

import com.fasterxml.jackson.annotation.JsonProperty

class ATPv1ChannelsChild(@get:JsonProperty("aid")
                         val aid: String)
