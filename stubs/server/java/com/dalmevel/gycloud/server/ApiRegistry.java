/*
 * Calls the register method of each endpoint group once, on the same server, in a fixed order.
 */
package com.dalmevel.gycloud.server;

/** Registers every endpoint group of the REST stand-in; each group lives in its own *Api class. */
final class ApiRegistry {
    private ApiRegistry() {
    }

    static void registerAll(StubServer server) {
        HomeApi.register(server);
        UserApi.register(server);
        FindApi.register(server);
        LawApi.register(server);
        AccountApi.register(server);
        DictApi.register(server);
        MerchantApi.register(server);
        UnionApi.register(server);
        LawsuitApi.register(server);
        NewsApi.register(server);
        RewardApi.register(server);
        MotherBabyApi.register(server);
        TrainingApi.register(server);
        MediaApi.register(server);
        SubscribeApi.register(server);
        AidApi.register(server);
        DonateApi.register(server);
        EducationApi.register(server);
        MessageApi.register(server);
        CollectionApi.register(server);
        ShareApi.register(server);
    }
}
