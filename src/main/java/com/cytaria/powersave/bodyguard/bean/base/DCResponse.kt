package com.cytaria.powersave.bodyguard.bean.base

/**
 * 接口返回: code 200 is success; message explains any other code.
 */
class DCResponse<T>(val code: Int, val message: String?, val data: T)
