/*
 * Immutable holder for one provider id, read through getProviderId.
 */
package com.tencent.dreamreader.components.AudioListPage.provider

class ProviderParams {
    private val providerId: String
    constructor(providerId: String) {
        this.providerId = providerId
    }
    fun getProviderId(): String {
        return providerId
    }
}
