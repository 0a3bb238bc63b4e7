/*
 * Creates a HomeFindContract bound to the given fragment when invoked.
 */
package com.tencent.dreamreader.components.home.find

class ContractInitializer(private val fragment: HomeFindFragment) : Function0<HomeFindContract> {
    override operator fun invoke() = HomeFindContract(fragment)
}
