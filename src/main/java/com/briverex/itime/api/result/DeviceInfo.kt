package com.briverex.itime.api.result

/**
 * A device of the user's; only used as a type in UserData.
 */
class DeviceInfo
