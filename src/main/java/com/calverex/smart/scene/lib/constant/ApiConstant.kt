/*
 * Defines the API name strings for scene features as top-level compile-time constants. Most are
 * dotted names starting with "thing.m." or "m.scene.", and a few start with "thing.p.",
 * "thing.mall." or "thing.seller.". RESTFUL_API_HOMEPAGE_SCENE_ALL is a slash-separated path whose
 * segments match API_HOMEPAGE_SCENE_ALL. Because const val values are inlined at their use sites,
 * changing one requires rebuilding the code that reads it.
 */
package com.calverex.smart.scene.lib.constant

const val API_SCENE_DETAIL = "thing.m.linkage.rule.detail.find"
const val API_SCENE_SIMPLE_ALL = "thing.m.linkage.rule.simple.query"
const val API_SCENE_DEVICE_LOG_ALL = "thing.m.linkage.log.info.dev.query"
const val API_SCENE_EXECUTE_LOG_DETAIL = "thing.m.linkage.log.detail.query"
const val API_SCENE_EXECUTE_LOG_ALL = "thing.m.linkage.log.info.query"
const val API_SCENE_BANNER_TIP_ALL = "thing.m.common.lead.tip"
/**
 * This is the batch form ending in "removeBatch"; API_SCENE_DELETE further down is the single-rule
 * "remove".
 */
const val API_SCENE_DELETE_ALL = "thing.m.linkage.rule.removeBatch"
const val API_SCENE_COVER_ALL = "thing.m.linkage.res.cover.list"
const val API_SCENE_ACTION_DEVICE_DP_ALL = "thing.m.linkage.function.list"
const val API_SCENE_CONDITION_DP_ALL = "thing.m.linkage.condition.source"
const val API_RECOMMEND_DETAIL = "thing.m.linkage.recommend.detail"
const val API_SCENE_RECOMMEND_BY_DEVICE = "thing.m.linkage.recommend.dev.list"
const val API_SCENE_FILTER_ALL = "thing.m.linkage.auth.child.rule"
const val API_SCENE_ACTION_DEVICE_ALL = "thing.m.linkage.dev.group.list"
const val API_SCENE_CONDITION_DEVICE_ALL = "thing.m.linkage.dev.list"
const val API_SCENE_RECOMMEND_ALL = "thing.m.linkage.recom.rule.list"
const val API_SCENE_HOME_RECOMMEND = "thing.m.linkage.top.recommend.rule.list"
const val API_SCENE_COLLECT_ALL = "thing.m.linkage.recom.query.collection"
/**
 * Disable and enable form a pair that differs only in the last segment of the value.
 */
const val API_SCENE_DISABLE_AUTOMATION = "thing.m.linkage.rule.disable"
const val API_SCENE_ENABLE_AUTOMATION = "thing.m.linkage.rule.enable"
/**
 * Unlike its neighbours, this value starts with "m.scene." and has no "thing." prefix.
 */
const val API_SCENE_BATCH_ROOM_MODIFY = "m.scene.multi.rule.room.save"
const val API_SCENE_DELETE = "thing.m.linkage.rule.remove"
const val API_SCENE_EDIT = "thing.m.linkage.rule.save"
const val API_SCENE_CONDITION_ALL = "thing.m.linkage.condition.all"
const val API_SCENE_EXECUTE = "thing.m.linkage.rule.trigger"
const val API_SCENE_HANDLE_RECOMMEND = "thing.m.linkage.recom.rule.handle"
const val API_SCENE_LINK_LIGHT_SCENE = "thing.m.app.smart.scene.getBizEntryList"
/**
 * These three weather lookups share the "thing.p.weather.city.info" stem and end in "id",
 * "position" and "list" respectively.
 */
const val API_SCENE_LOCAL_BY_CITY = "thing.p.weather.city.info.id"
const val API_SCENE_LOCAL_BY_COORDINATE = "thing.p.weather.city.info.position"
const val API_SCENE_LOCAL_CITY_ALL = "thing.p.weather.city.info.list"
const val API_SCENE_LOCK_MEMBER_ALL = "thing.m.group.member.get"
const val API_SCENE_POSITION_REPORT = "thing.m.linkage.pass.position.report"
const val API_SCENE_SORT_LIST = "thing.m.linkage.rule.sort"
/**
 * The dotted name and the RESTful path below both name the homepage rule list.
 */
const val API_HOMEPAGE_SCENE_ALL = "m.scene.homepage.rule.list"
const val RESTFUL_API_HOMEPAGE_SCENE_ALL = "/m/scene/homepage/rule/list"
const val API_SCENE_LOG_INFO_ALL = "m.scene.log.info.query"
const val API_SCENE_DEVICE_LIST = "m.scene.device.list"
const val API_SCENE_SECURITY_SWITCH = "m.scene.get.security.switch"
/**
 * SMS and voice each have two entries: a remaining-count query here and a per-linkage usage or
 * config query further down.
 */
const val API_SCENE_SMS_LEFT_TIMES = "thing.m.notification.subscribe.info"
const val API_SCENE_VOICE_LEFT_TIMES = "thing.m.mobile.voice.times.count"
const val API_SCENE_ADD_SERVICE_ALL = "thing.m.app.third.party.info"
const val API_SCENE_SMS_INFO = "thing.m.notification.subscribe.linkage.usage"
const val API_SCENE_VOICE_INFO = "thing.m.linkage.voice.config.user.query"
const val API_SCENE_RECOMMEND_REQUIRE_MATCH = "thing.m.linkage.recom.library.match"
const val API_SCENE_COUNT_LIMIT = "thing.m.linkage.rule.query.count"
const val API_SCENE_STANDARD_INFO = "thing.m.device.scene.group.alloc"
const val API_SCENE_UNLIKE_RECOMMEND = "thing.m.linkage.top.recommend.rule.remove"
const val API_SCENE_ROOM_RULE_SORT = "thing.m.linkage.room.rule.sort"
const val API_SCENE_ROOM_RULE_REMOVE= "thing.m.linkage.room.rule.remove"
const val API_SCENE_STATUS_CONDITION_DP_ALL = "m.scene.status.cond.source"
/**
 * The two product URL values use the "thing.mall" and "thing.seller" prefixes instead of
 * "thing.m".
 */
const val API_SCENE_OEM_PRODUCT_URL = "thing.mall.public.app.site.access"
const val API_SCENE_PRODUCT_URL = "thing.seller.commodity.url.get"
const val API_SCENE_REPORT_FENCE = "thing.m.linkage.pass.fence.report"
/**
 * The lock-or-face device list, the face device list and the face member list each have their own
 * name.
 */
const val API_SCENE_LOCK_OR_FACE_DEVICE_ALL = "thing.m.linkage.cond.dev.list"
const val API_SCENE_FACE_DEVICE_ALL = "thing.m.linkage.face.dev.list"
const val API_SCENE_FACE_MEMBER_ALL = "thing.m.ai.face.person.group.get"
