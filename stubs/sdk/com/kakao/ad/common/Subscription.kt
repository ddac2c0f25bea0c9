// Stand-in for the Kakao ad SDK (com.kakao.ad.common.Subscription): an observer registration.
package com.kakao.ad.common

class Subscription
