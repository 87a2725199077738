// Stand-in for the ADSuyi ad SDK: an ad that was received (never, here: the ad cloud is unreachable).
package cn.admobiletop.adsuyi.ad.data;

public class ADSuyiAdInfo {
}
