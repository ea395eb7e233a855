/*<template>com.rentaza.madaptor.activitys.templates.KCameraOfSysActivity</template>*/
// 系统相机拍照，取回缩略图存为PNG（模板不运行脚本）
