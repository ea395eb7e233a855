/*<template>com.rentaza.madaptor.activitys.templates.TeList3Activity</template>*/
// 新消息（TeList3）：这个模板不运行脚本，消息由 TestService 从 NewMsgAction$getNewMsgs 读取。
