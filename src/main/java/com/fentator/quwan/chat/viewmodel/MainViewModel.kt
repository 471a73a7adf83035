package com.fentator.quwan.chat.viewmodel

/**
 * Adds no members; behaviour comes entirely from ParentViewModel<String>.
 */
class MainViewModel : ParentViewModel<String>()
